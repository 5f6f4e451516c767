package net

abstract class SizeLimits private constructor() {
    companion object {
        /** Maximum buffer size in bytes, 64 MiB */
        fun maxBufferBytes(): Int {
            // 64 * 1024 * 1024 = 67,108,864, well within Int range.
            return 64 * 1024 * 1024
        }
    }
}
