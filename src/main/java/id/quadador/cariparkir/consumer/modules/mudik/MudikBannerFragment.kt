package id.quadador.cariparkir.consumer.modules.mudik

/**
 * Argument keys for fragment arguments; the names carry no meaning beyond this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
