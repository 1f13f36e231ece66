/*
 * Checks that MELNORIAPayOrder.Parse reads fields and the nested ExtParam object from JSON and
 * leaves an absent Account as an empty string. It also checks that toString output parses back to
 * the same text, and that cut-off JSON gives the same result as a new, empty order.
 */
package com.melnoria.obj;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MELNORIAPayOrderTest {
    @Test
    public void parseAndToStringRoundTrip() {
        MELNORIAPayOrder order = MELNORIAPayOrder.Parse(
                "{\"OrderId\":\"o1\",\"ProductId\":\"com.qikuai.yq2.gold3\",\"ExtParam\":{\"k\":\"v\"}}");
        assertEquals("o1", order.OrderId);
        assertEquals("v", order.ExtParam.get("k"));
        assertEquals("", order.Account);
        assertEquals(order.toString(), MELNORIAPayOrder.Parse(order.toString()).toString());
    }

    @Test
    public void malformedJsonGivesAnEmptyOrder() {
        assertEquals(new MELNORIAPayOrder().toString(), MELNORIAPayOrder.Parse("{\"OrderId\":").toString());
    }
}
