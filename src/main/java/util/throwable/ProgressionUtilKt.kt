/*
 * Computes the last value that an arithmetic progression from start toward end actually reaches,
 * in Int and Long forms.
 */
package util.throwable

private fun differenceModulo(a: Int, b: Int, c: Int): Int = (a mod c - b mod c) mod c
private fun differenceModuloLong(a: Long, b: Long, c: Long): Long = (a mod c - b mod c) mod c
fun getProgressionLastElement(start: Int, end: Int, step: Int): Int {
    return when {
        // Example: start 1, end 10, step 4 gives (10 mod 4 - 1 mod 4) mod 4 = 1, so the last
        // element is 9.
        step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
        step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}
fun getProgressionLastElementLong(start: Long, end: Long, step: Long): Long {
    return when {
        step > 0 -> if (start >= end) end else end - differenceModuloLong(end, start, step)
        step < 0 -> if (start <= end) end else end + differenceModuloLong(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}
private infix fun Int.mod(b: Int): Int {
    val mod = this % b
    // Shifts a negative remainder into the range 0 until b for positive b, e.g. -3 % 4 = -3
    // becomes 1.
    return if (mod >= 0) mod else mod + b
}

private infix fun Long.mod(b: Long): Long {
    val mod = this % b
    return if (mod >= 0) mod else mod + b
}
