/*
 * Declares an empty class with no fields or methods.
 */
package com.ixvevio.libext.model.response.lockey

class ResultsExternalSyntheticBackport0
