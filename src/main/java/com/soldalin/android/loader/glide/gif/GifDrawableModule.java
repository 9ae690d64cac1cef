/*
 * Declares an empty subclass of a that adds no members or behaviour.
 */
package com.soldalin.android.loader.glide.gif;

import com.bumptech.glide.o.a;

public class GifDrawableModule extends a{
}
