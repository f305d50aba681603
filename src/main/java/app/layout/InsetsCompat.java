/*
 * Holds immutable left, top, right and bottom insets, with value equality and conversion to and
 * from the platform Insets type. The of and from factories return the shared ZERO instance for
 * all-zero values. The public constructor can still build other zero instances, so insets must be
 * compared with equals, not by identity.
 */
package app.layout;

import android.graphics.Insets;

import app.worker.NumberUtils;

public final class InsetsCompat {
	public final int bottom;
	public final int left;
	public final int right;
	public static final InsetsCompat ZERO = new InsetsCompat(0, 0, 0, 0);
	public final int top;

	public InsetsCompat(int l, int t, int r, int b) {
		left = l;
		top = t;
		right = r;
		bottom = b;
	}

	public static InsetsCompat of(int l, int t, int r, int b) {
		if (l == 0 && t == 0 && r == 0 && b == 0) {
			return ZERO;
		}
		return new InsetsCompat(l, t, r, b);
	}

	public static InsetsCompat from(Insets i) {
		return of(i.left, i.top, i.right, i.bottom);
	}

	public final Insets toPlatform() {
		return Insets.of(left, top, right, bottom);
	}

	@Override
	public final boolean equals(Object o) {
		boolean result = true;
		label19:
		{
			// The classes must match exactly via getClass, and then all four sides are compared.
			if (this != o) {
				label17:
				{
					if (o != null) {
						Class ownClass = this.getClass();
						Class otherClass = o.getClass();
						if (ownClass == otherClass) {
							break label17;
						}
					}

					result = false;
					break label19;
				}

				if (this.bottom != ((InsetsCompat) o).bottom) {
					return false;
				} else if (this.left != ((InsetsCompat) o).left) {
					return false;
				} else if (this.right != ((InsetsCompat) o).right) {
					return false;
				} else if (this.top != ((InsetsCompat) o).top) {
					return false;
				}

				result = true;
			}

			return result;
		}

		return result;
	}

	@Override
	public final int hashCode() {
		// Example: left 1, top 2, right 3 and bottom 4 give ((1*31+2)*31+3)*31+4 = 31810.
		return ((this.left * 31 + this.top) * 31 + this.right) * 31 + this.bottom;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("Insets{left=");
		sb.append(this.left);
		sb.append(", top=");
		sb.append(this.top);
		sb.append(", right=");
		sb.append(this.right);
		sb.append(", bottom=");
		return NumberUtils.appendIntChar(sb, this.bottom, '}');
	}
}
