/*
 * Uses MainFlip's behaviour unchanged under its own class, which other screens start by name.
 */
package com.talroria;

public class PSUFlip extends MainFlip {

}
