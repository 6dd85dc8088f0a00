package com.bridetra.platform.single.order;

public interface OrderListener {
}
