package com.ixvevio.libext.model.response.total_voucher

import com.ixvevio.libext.model.response.base.Base

class TotalVoucher : Base() {
    var results: Result = Result()
}
