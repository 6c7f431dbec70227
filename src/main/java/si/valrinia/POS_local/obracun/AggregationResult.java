/*
 * Holds a running price total as a double and a quantity total as a BigDecimal for one group.
 * merge adds another result's totals into this instance, changing it in place.
 */
package si.valrinia.POS_local.obracun;

import java.math.BigDecimal;

class AggregationResult {

    private double priceSum;
    private BigDecimal quantitySum;

    public AggregationResult(double priceSum, BigDecimal quantitySum) {
        this.priceSum = priceSum;
        this.quantitySum = quantitySum;
    }

    public double getPriceSum() {
        return priceSum;
    }

    public void setPriceSum(double priceSum) {
        this.priceSum = priceSum;
    }

    public BigDecimal getQuantitySum() {
        return quantitySum;
    }

    public void setQuantitySum(BigDecimal quantitySum) {
        this.quantitySum = quantitySum;
    }

    /**
     * Both quantitySum values must be non-null, because add is called on this one with the other
     * as argument.
     */
    public void merge(AggregationResult other) {
        this.priceSum += other.priceSum;
        this.quantitySum = this.quantitySum.add(other.quantitySum);
    }
}
