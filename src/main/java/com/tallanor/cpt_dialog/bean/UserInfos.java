/*
 * Wraps a login response: a numeric code, a message, and a DataBean holding the user's id, name,
 * grade and group. Both classes implement Serializable, so the whole object, nested data included,
 * can be serialized. Gson maps JSON keys to field names, with one override on the id.
 */
package com.tallanor.cpt_dialog.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户登录后的信息
 */
public class UserInfos implements Serializable {

    private int Code;
    private String Message;
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean implements Serializable{

        /**
         * Gson reads and writes this field under the JSON key "ID". The other fields use their
         * Java names, for example "Name".
         */
        @SerializedName("ID")
        private String id;        //用户标识
        private String Name;      //用户名称
        private String Grade;     //用户等级
        private String Class;     //用户组

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getGrade() {
            return Grade;
        }

        public void setGrade(String Grade) {
            this.Grade = Grade;
        }

        /**
         * Object.getClass() is final, so an accessor for this field cannot be named getClass. This
         * getter and setClasss read and write the Class field.
         */
        public String getClasss() {
            return Class;
        }

        public void setClasss(String Class) {
            this.Class = Class;
        }
    }
}
