package com.ixvevio.libext.fragment.lockey

/**
 * Argument key for this fragment's bundle.
 */
private const val ARG_PARAM1 = "param1"
