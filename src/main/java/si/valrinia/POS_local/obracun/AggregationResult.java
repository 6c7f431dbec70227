package si.valrinia.POS_local.obracun;

class AggregationResult {

    private double priceSum;
    private int quantitySum;

    public AggregationResult(double priceSum, int quantitySum) {
        this.priceSum = priceSum;
        this.quantitySum = quantitySum;
    }

    public double getPriceSum() {
        return priceSum;
    }

    public void setPriceSum(double priceSum) {
        this.priceSum = priceSum;
    }

    public int getQuantitySum() {
        return quantitySum;
    }

    public void setQuantitySum(int quantitySum) {
        this.quantitySum = quantitySum;
    }

    public void merge(AggregationResult other) {
        this.priceSum += other.priceSum;
        this.quantitySum += other.quantitySum;
    }
}
