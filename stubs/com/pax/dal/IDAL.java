// Stand-in for the PAX device access layer (com.pax.dal, from PAX's NeptuneLite SDK, not in any registry).
package com.pax.dal;

public interface IDAL {
    IPrinter getPrinter();
}
