// Stand-in for the RT printer driver's barcode kinds (com.mocoo.hang.rtprinter.driver, a vendor jar in no registry).
package com.mocoo.hang.rtprinter.driver;

public enum BarcodeType {
    QR_CODE
}
