/*
 * Callback that gets the tapped label from the card picker sheet.
 */
package com.lorvonia.cardforsik.widget.picker;

/**
 * Receives the label the user tapped in a {@link CardPickerDialog}.
 */
public interface OnCardPickedListener {
    void onCardPicked(String item);
}
