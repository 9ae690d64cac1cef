/*
 * Has no fields; since equals is not overridden, any two instances compare unequal.
 */
package com.soldalin.android.model.event

class TokenInvalidEvent
