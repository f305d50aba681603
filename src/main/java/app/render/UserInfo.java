/*
 * A user profile record with nine fields, compared, hashed and printed by value.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;

import app.worker.NumberUtils;

public final class UserInfo {
    public String birthDate;
    public String city;
    public String country;
    public String firstName;
    public String lastName;
    public String name;
    public String photo;
    public int sex;
    public long userId;

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserInfo)) {
            return false;
        }
        UserInfo userInfo = (UserInfo) other;
        // Strings are compared through Intrinsics.areEqual, so two nulls are equal, while userId
        // and sex are compared as numbers.
        return Intrinsics.areEqual(this.firstName, userInfo.firstName) && Intrinsics.areEqual(this.lastName, userInfo.lastName) && this.userId == userInfo.userId && Intrinsics.areEqual(this.birthDate, userInfo.birthDate) && Intrinsics.areEqual(this.city, userInfo.city) && Intrinsics.areEqual(this.country, userInfo.country) && Intrinsics.areEqual(this.photo, userInfo.photo) && this.sex == userInfo.sex && Intrinsics.areEqual(this.name, userInfo.name);
    }

    public final int hashCode() {
        // firstName and name contribute 0 when null, so hashCode accepts the same nulls as equals.
        int firstHash = (this.firstName == null ? 0 : this.firstName.hashCode()) * 31;
        // The running hash passes through NumberUtils.mixHash once each for lastName, birthDate,
        // city, country and photo, in the same field order as equals.
        int lastNameHash = NumberUtils.mixHash(this.lastName, firstHash, 31);
        long id = this.userId;
        // userId is folded to an int by XOR of its halves, as Long.hashCode does; for example,
        // 0x100000002 gives 1 ^ 2 = 3.
        int birthDateHash = NumberUtils.mixHash(this.birthDate, (lastNameHash + ((int) (id ^ (id >>> 32)))) * 31, 31);
        int cityHash = NumberUtils.mixHash(this.city, birthDateHash, 31);
        int countryHash = NumberUtils.mixHash(this.country, cityHash, 31);
        // sex is added after the photo step and then multiplied by 31 before name is added.
        int sexHash = (NumberUtils.mixHash(this.photo, countryHash, 31) + this.sex) * 31;
        return (this.name == null ? 0 : this.name.hashCode()) + sexHash;
    }

    public final String toString() {
        // Labels use snake_case, with id for userId and bdate for birthDate.
        StringBuilder sb = new StringBuilder("UserInfo(first_name=");
        sb.append(this.firstName);
        sb.append(", last_name=");
        sb.append(this.lastName);
        sb.append(", id=");
        sb.append(this.userId);
        sb.append(", bdate=");
        sb.append(this.birthDate);
        sb.append(", city=");
        sb.append(this.city);
        sb.append(", country=");
        sb.append(this.country);
        sb.append(", photo=");
        sb.append(this.photo);
        sb.append(", sex=");
        sb.append(this.sex);
        sb.append(", name=");
        return NumberUtils.appendStringChar(sb, this.name, ')');
    }
}
