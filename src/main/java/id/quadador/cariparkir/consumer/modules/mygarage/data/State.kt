/*
 * Load status VehicleDataSource posts before and after each page request.
 */
package id.quadador.cariparkir.consumer.modules.mygarage.data

enum class State { DONE, LOADING, ERROR }
