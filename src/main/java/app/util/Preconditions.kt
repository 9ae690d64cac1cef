package app.util

/**
 * Argument checks that fail with a formatted message.
 */
object Preconditions {
    /**
     * Performs a null check
     *
     * @param reference A reference
     * @param errorMessage Exception message
     * @param errorMessageArgs Format string args
     * @param T Reference type
     * @return The value of reference
     */
    fun <T> checkNotNull(reference: T?, errorMessage: String?, vararg errorMessageArgs: Any?): T {
        // Returns the same reference non-null typed, so callers can check and assign in one
        // expression.
        if (reference == null) {
            throw NullPointerException(format(errorMessage, *errorMessageArgs))
        }
        return reference
    }

    /**
     * Will throw IllegalStateException
     */
    fun checkState(expression: Boolean, errorMessage: String?, vararg errorMessageArgs: Any?) {
        if (!expression) {
            throw IllegalStateException(format(errorMessage, *errorMessageArgs))
        }
    }

    /**
     * Only "%s" is recognised, unlike String.format. Example: format("a %s b", 1, 2, 3) gives "a 1
     * b [2, 3]"; a null template becomes "null".
     */
    fun format(template: String?, vararg args: Any?): String {
        val template: String = java.lang.String.valueOf(template) // null -> "null"

        // start substituting the arguments into the '%s' placeholders
        val builder: java.lang.StringBuilder = java.lang.StringBuilder(template.length + 16 * args.size)
        var templateStart = 0
        var i = 0
        while (i < args.size) {
            val placeholderStart: Int = template.indexOf("%s", templateStart)
            if (placeholderStart == -1) {
                break
            }
            builder.append(template.substring(templateStart, placeholderStart))
            builder.append(args[i++])
            // Skips the two characters of "%s" so the next search starts after it.
            templateStart = placeholderStart + 2
        }
        builder.append(template.substring(templateStart))

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.size) {
            builder.append(" [")
            builder.append(args[i++])
            while (i < args.size) {
                builder.append(", ")
                builder.append(args[i++])
            }
            builder.append("]")
        }
        return builder.toString()
    }
}
