/*
 * Holds the content and styling for one onboarding pager page.
 */
package id.quadador.cariparkir.consumer.modules.onboard

class Onboarding {
    var bgColor:Int =0
    var image:Int =0
    var title:String =""
    var subTitle:String =""
    var text:String=""
    var desc:String=""
    var cDesc:String=""
}
