/*
 * Declares an empty class with no fields or behavior.
 */
package com.ixvevio.libext.model

class Dummy
