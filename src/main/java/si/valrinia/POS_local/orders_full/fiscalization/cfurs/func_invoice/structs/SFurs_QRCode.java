/*
 * Builds the numeric text for an invoice QR code: the ZOI converted from hex to a 39-digit decimal
 * field, then the tax number, a YYMMDDhhmmss timestamp and one trailing check digit.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import java.math.BigInteger;
import java.util.Date;

public class SFurs_QRCode {

	private String _zoi;
	private String _tax_number;
	private Date _invoice_date;

	public SFurs_QRCode() {
		_zoi = "";
		_tax_number = "";
	}

	public SFurs_QRCode(String zoi, String tax_number, Date invoice_date) {
		_zoi = zoi;
		_tax_number = tax_number;
		_invoice_date = invoice_date;
	}

	public String getZoi() {
		return _zoi;
	}

	public void setZoi(String zoi) {
		_zoi = zoi;
	}

	public String getTax_number() {
		return _tax_number;
	}

	public void setTax_number(String tax_number) {
		_tax_number = tax_number;
	}

	public Date getInvoice_date() {
		return _invoice_date;
	}

	public void setInvoice_date(Date invoice_date) {
		_invoice_date = invoice_date;
	}

	public String getQRCodeText() {
		// The "0" prefix makes an empty ZOI parse as zero instead of throwing. For example, ZOI ff
		// becomes 255, written as 36 zeros followed by 255.
		StringBuilder qr_code = new StringBuilder();

		// ZOI
		qr_code.append(String.format("%039d", new BigInteger("0" + _zoi, 16)));

		// Davcna sifra
		qr_code.append(_tax_number);

		// YYMMDDhhmmss
		qr_code.append(String.format("%1$ty%1$tm%1$td%1$tH%1$tM%1$tS", _invoice_date));

		// VSOTA
		char[] digits = qr_code.toString().toCharArray();
		// The check digit is the digit sum of all text before it, taken mod 10; for accumulated
		// text 1234 the sum is 10, so 0 is appended.
		int sum = 0;
		for (char digit : digits) {
			sum += Character.getNumericValue(digit);
		}
		// ZADNJE STEVILO OD VSOTE
		qr_code.append(sum % 10);

		return qr_code.toString();
	}
}
