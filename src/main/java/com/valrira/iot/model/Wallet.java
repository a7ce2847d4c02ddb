/*
 * A mutable holder for one BigDecimal amount, which reads as null until setAmount is called.
 */
package com.valrira.iot.model;

import java.math.BigDecimal;

/**
 * The user's balance.
 */
public class Wallet {
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
