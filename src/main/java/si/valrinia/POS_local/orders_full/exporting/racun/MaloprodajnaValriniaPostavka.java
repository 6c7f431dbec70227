/*
 * Holds one retail line item for export as text: code, subtotal and discount are fixed when it is
 * built, and quantity and comment are set afterwards.
 */
package si.valrinia.POS_local.orders_full.exporting.racun;

class MaloprodajnaValriniaPostavka {
    private String code;
    private String subtotal;
    private String discount;
    private String quantity;
    private String comment;

    public MaloprodajnaValriniaPostavka(String code, String subtotal, String discount) {
        this.code = code;
        this.subtotal = subtotal;
        this.discount = discount;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
}
