/*
 * An empty class; its instances hold no state and have no behaviour.
 */
package com.talrero.id.model;

public class ModelBlockDevice {
}
