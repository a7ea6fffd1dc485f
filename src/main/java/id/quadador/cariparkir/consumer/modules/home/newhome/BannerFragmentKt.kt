/*
 * Holds two private argument key strings, visible only inside their file.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

private val ARG_PARAM1 = "param1"
private val ARG_PARAM2 = "param2"
