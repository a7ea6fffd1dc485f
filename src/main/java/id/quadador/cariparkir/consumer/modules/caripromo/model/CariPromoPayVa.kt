/*
 * Extends Base with a results field holding a ResultsPayVa, created empty.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import com.ixvevio.libext.model.response.base.Base
import java.io.Serializable

class CariPromoPayVa : Base(), Serializable {
    var results: ResultsPayVa = ResultsPayVa()
}
