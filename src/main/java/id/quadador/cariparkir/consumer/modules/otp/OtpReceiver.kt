/*
 * Declares an empty class named OtpReceiver that has no members.
 */
package id.quadador.cariparkir.consumer.modules.otp

class OtpReceiver
