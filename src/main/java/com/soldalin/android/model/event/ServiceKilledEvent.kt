/*
 * Fieldless class, so a receiver can act only on its type.
 */
package com.soldalin.android.model.event

class ServiceKilledEvent
