/*
 * Wraps one OTP code string, which can be changed later.
 */
package id.quadador.cariparkir.consumer.modules.otp

class SmsEvent(var otpCode: String)
