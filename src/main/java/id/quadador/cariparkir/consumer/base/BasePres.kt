/*
 * Empty marker interface; implementing it adds no methods.
 */
package id.quadador.cariparkir.consumer.base

interface BasePres
