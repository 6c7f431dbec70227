/*
 * Scans the orders' invoice numbers and returns the smallest and the largest numeric third
 * segment, counting only numbers that split on hyphens into exactly three parts.
 */
package si.valrinia.POS_local.obracun;

import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;

class MinMax {

    public MinMax() {
    }

    /**
     * Example: "X-Y-42" contributes 42. A number with two or four parts is skipped silently. A
     * non-numeric third part is reported on standard error and then skipped.
     */
    public MinMaxResult findMinMax(List<OrderViewModel> ordersList) {
        Integer min = null;
        Integer max = null;

        for (OrderViewModel order : ordersList) {
            String invoiceNumberStr = order.getInvoiceNumber();
            String[] parts = invoiceNumberStr.split("-");
            if (parts.length == 3) {
                try {
                    int currentNumber = Integer.parseInt(parts[2]);
                    if (min == null || currentNumber < min) {
                        min = currentNumber;
                    }
                    if (max == null || currentNumber > max) {
                        max = currentNumber;
                    }
                } catch (NumberFormatException e) {
                    System.err.println("Invalid format for invoice number: " + invoiceNumberStr);
                }
            }
        }

        // Both fields stay null when the list is empty or no number qualified, so callers must
        // check them before unboxing.
        return new MinMaxResult(min, max);
    }


    public static class MinMaxResult {
        public final Integer min;
        public final Integer max;

        public MinMaxResult(Integer min, Integer max) {
            this.min = min;
            this.max = max;
        }
    }
}
