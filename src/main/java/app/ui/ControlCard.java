/*
 * Immutable description of one slider control: the card it sits on, an id, the maximum, and three
 * D0 callbacks for reading the value, applying an update and producing the label. equals, hashCode
 * and toString all cover the same six fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class ControlCard {
    public final int card;
    public final String cardId;
    public final int max;
    public final D0.a_2 value;
    public final D0.l_2 update;
    public final D0.a_2 label;

    public ControlCard(int card, String id, int max, D0.a_2 value, D0.l_2 update, D0.a_2 label) {
        // A null id is rejected here at construction, before equals, hashCode or toString can meet
        // it.
        Intrinsics.checkNotNullParameter(id, "id");
        this.card = card;
        this.cardId = id;
        this.max = max;
        this.value = value;
        this.update = update;
        this.label = label;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ControlCard) {
                final ControlCard controlCard = (ControlCard) other;
                // The callbacks are compared with their own equals. For objects that don't
                // override it, that means the very same instance.
                if (this.card == controlCard.card && Intrinsics.areEqual(this.cardId, controlCard.cardId) && this.max == controlCard.max && this.value.equals(controlCard.value) && this.update.equals(controlCard.update) && this.label.equals(controlCard.label)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from NumberUtils.hashWithSeed over id and card, then folds in max, value, update
        // and label with multiplier 31. Equal cards therefore hash alike.
        return this.label.hashCode() + (this.update.hashCode() + (this.value.hashCode() + (NumberUtils.hashWithSeed(this.cardId, this.card * 31, 31) + this.max) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Control(card=");
        sb.append(this.card);
        sb.append(", id=");
        sb.append(this.cardId);
        sb.append(", max=");
        sb.append(this.max);
        sb.append(", value=");
        sb.append(this.value);
        sb.append(", update=");
        sb.append(this.update);
        sb.append(", label=");
        sb.append(this.label);
        sb.append(')');
        return sb.toString();
    }
}
