/*
 * Declares an empty final class with no fields or methods.
 */
package com.yanzhenjie.permission.f;

public final class a {

}
