/*
 * Holds a nickname, sex and birthday; the no-argument constructor leaves sex at its default 'N',
 * while the other copies gender into sex.
 */
package com.teldalin.cronus.bean.user;

public class Profile {
    public Profile(String nickName, char gender, long birthday) {
        this.nickName = nickName;
        this.sex = gender;
        this.birthday = birthday;
    }

    public Profile() {
    }

    public String nickName;
    public char sex = 'N';
    public long birthday;
}
