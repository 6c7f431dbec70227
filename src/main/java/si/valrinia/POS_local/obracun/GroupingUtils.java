/*
 * Turns each order's item rows into InvoiceItem objects and sums, per key, price times quantity
 * and the quantity itself into a HashMap of AggregationResult. The two methods share the same
 * loop. One keys by a GroupKey built from several attributes. The other keys by any single value
 * that has its own equals and hashCode. For storno orders the quantity added is negated. Each call
 * builds a fresh map, and the totals for a key are updated in place as items arrive.
 */
package si.valrinia.POS_local.obracun;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import si.valrinia.POS_local.common.OrderViewModel;

class GroupingUtils {


    public static Map<GroupKey, AggregationResult> groupByAttributesAndAggregateMultiple(
            List<OrderViewModel> orders,
            Function<InvoiceItem, GroupKey> groupKeyProvider,
            ToDoubleFunction<InvoiceItem> priceExtractor,
            Function<InvoiceItem, BigDecimal> quantityExtractor) {

        Map<GroupKey, AggregationResult> groupedMap = new HashMap<>();

        for (OrderViewModel order : orders) {
            // Rows are converted using the order's header row for column lookup and the order's
            // payment method. A row whose number fields fail to parse throws out of this method,
            // and no map is returned.
            List<InvoiceItem> invoiceItems = order.getOriginalOrderList().stream()
                    .map(row -> InvoiceItem.FromRow(row, order.getOriginalHeaderRow(), order.getPaymentMethod()))
                    .collect(Collectors.toList());

            for (InvoiceItem item : invoiceItems) {
                // The group key includes all attributes
                GroupKey key = groupKeyProvider.apply(item);
                // originalItem is ignored by equals and hashCode. When a key already exists,
                // HashMap.merge keeps the key object stored first, so the map's key carries the
                // first matching item.
                key.originalItem = item;


                double price = priceExtractor.applyAsDouble(item);
                BigDecimal quantity = quantityExtractor.apply(item);

                // Example: price 2.5 and quantity 4 give a subtotal of 10.0. The product is taken
                // in double, so the BigDecimal quantity loses its exactness here.
                double subTotal = price * quantity.doubleValue();


                // Only the quantity is negated. subTotal was already computed from the unnegated
                // quantity, so its sign is not changed by this branch.
                if(order.getIsStornoInvoice()){
                    quantity = quantity.negate();
                }


                // The first item for a key stores a fresh AggregationResult, and later items add
                // into that same instance. Example: subtotals 10.0 and 5.0 with quantities 4 and 2
                // leave 15.0 and 6.
                groupedMap.merge(key, new AggregationResult(subTotal, quantity), (existing, newItem) -> {
                    // Merge logic for aggregating quantity and price
                    existing.setPriceSum(existing.getPriceSum() + newItem.getPriceSum());
                    existing.setQuantitySum(existing.getQuantitySum().add(newItem.getQuantitySum()));
                    return existing;
                });
            }
        }

        return groupedMap;
    }

    /**
     * Same accumulation as the multi-attribute version, but with any key type T. Items group
     * together only when their T keys are equal by T's equals and hashCode.
     */
    public static <T> Map<T, AggregationResult> groupBySingleAttributeAndAggregateMultiple(
            List<OrderViewModel> orders,
            Function<InvoiceItem, T> keyExtractor,
            ToDoubleFunction<InvoiceItem> priceExtractor,
            Function<InvoiceItem, BigDecimal> quantityExtractor) {

        Map<T, AggregationResult> groupedMap = new HashMap<>();

        for (OrderViewModel order : orders) {
            List<InvoiceItem> invoiceItems = order.getOriginalOrderList().stream()
                    .map(row -> InvoiceItem.FromRow(row, order.getOriginalHeaderRow(), order.getPaymentMethod()))
                    .collect(Collectors.toList());

            for (InvoiceItem item : invoiceItems) {
                T key = keyExtractor.apply(item);

                double price = priceExtractor.applyAsDouble(item);
                BigDecimal quantity = quantityExtractor.apply(item);
                double subTotal = price * quantity.doubleValue();

                if(order.getIsStornoInvoice()){
                    quantity = quantity.negate();
                }

                groupedMap.merge(key, new AggregationResult(subTotal, quantity), (existing, newItem) -> {
                    existing.setPriceSum(existing.getPriceSum() + newItem.getPriceSum());
                    existing.setQuantitySum(existing.getQuantitySum().add(newItem.getQuantitySum()));
                    return existing;
                });
            }
        }

        return groupedMap;
    }








    /**
     * Map key whose identity is its attribute list alone. originalItem travels with it but never
     * affects equality.
     */
    public static class GroupKey {

        public final List<Object> attributes;
        public Object originalItem;

        @SafeVarargs
        public GroupKey(Object... attributes) {
            // Arrays.asList wraps the varargs array as a fixed-size list. Element order matters
            // for equality, so keys (a, b) and (b, a) are different groups.
            this.attributes = Arrays.asList(attributes);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            GroupKey groupKey = (GroupKey) obj;
            return Objects.equals(attributes, groupKey.attributes);
        }

        @Override
        public int hashCode() {
            // Consistent with equals, since both use only the attribute list.
            return Objects.hash(attributes);
        }
    }
}
