package com.bridetra.platform.single.order2;

public class NonConsumerOrder {
}
