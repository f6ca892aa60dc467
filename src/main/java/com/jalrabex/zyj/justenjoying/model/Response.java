/*
 * Bean the token reply maps onto: result holds a nested ResultBean whose token is read before
 * connecting to IM; a reply without "result" leaves getResult null.
 */
package com.jalrabex.zyj.justenjoying.model;

/**
 * Reply of consumer!getToken: {"result":{"token":...}}.
 */
public class Response {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * The IM token RongIM.connect takes.
         */
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
