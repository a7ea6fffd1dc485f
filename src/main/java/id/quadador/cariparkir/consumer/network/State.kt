/*
 * Lists the three values of a load status: DONE, LOADING and ERROR.
 */
package id.quadador.cariparkir.consumer.network

enum class State{
    DONE,
    LOADING,
    ERROR
}
