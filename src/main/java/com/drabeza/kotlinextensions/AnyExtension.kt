/*
 * Adds an infix inequality check and a log tag built from the class's simple name.
 */
package com.drabeza.kotlinextensions

infix fun Any.notEqualTo(value: Any?): Boolean = !this.equals(value)

val Any.TAG: String
    get() = this.javaClass.simpleName
