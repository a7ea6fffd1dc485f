/*
 * Declares an onboarding module contract interface that has no members.
 */
package id.quadador.cariparkir.consumer.modules.onboard

interface OnboardingContract {

}
