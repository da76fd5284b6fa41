/*
 * Empty type with no fields or methods, so its instances carry no data.
 */
package DTO;

public class ChooseChannel {
}
