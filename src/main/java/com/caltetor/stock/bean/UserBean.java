/*
 * The nested User carries one int type and is Serializable, while the outer UserBean class is not.
 */
package com.caltetor.stock.bean;

import java.io.Serializable;

public class UserBean {

    public static class User implements Serializable {
        private int type;

        public int getType() {
            return type;
        }
    }
}
