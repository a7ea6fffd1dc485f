package com.moengage.misdk;

public final class R {

    private R() {

    }

}
