/*
 * Holds a login result: a token, a nested User, and storage settings (bucketName, accessKey,
 * secretKey and url), all available only through getters. User is a non-static inner class with
 * twenty String fields and no setters. No code in these classes assigns any of these values.
 */
package com.calverex.pcheck.model.response;

public class LoginRes {
    private User user;
    private String token;
    private String bucketName;
    /**
     * accessKey and secretKey are plain Strings returned unchanged by their getters. Neither class
     * overrides toString, so printing an instance shows only the class name and hash, not these
     * values.
     */
    private String secretKey;
    private String accessKey;
    private String url;

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Because User is non-static, it needs an enclosing LoginRes to be created, and it keeps a
     * reference to that outer object.
     */
    public class User {
        private String id;
        private String xm;
        private String dlzh;
        private String sfzh;
        private String dh;
        private String mm;
        /**
         * jgId and bmId have the same names as the fields set on SignInfoReq and TimeUnitReq, so a
         * user's values can be copied into those requests.
         */
        private String jgId;
        private String bmId;
        private String csrq;
        private String sfzlx;
        private String zp;
        /**
         * salt is returned as stored; nothing in this class combines it with another field.
         */
        private String salt;
        private String xb;
        private String dlzt;
        private String dlcs;
        private String scdlsj;
        private String cjsj;
        private String gxsj;
        private String gxr;
        private String zt;

        public String getId() {
            return id;
        }

        public String getXm() {
            return xm;
        }

        public String getDlzh() {
            return dlzh;
        }

        public String getSfzh() {
            return sfzh;
        }

        public String getDh() {
            return dh;
        }

        public String getMm() {
            return mm;
        }

        public String getJgId() {
            return jgId;
        }

        public String getBmId() {
            return bmId;
        }

        public String getCsrq() {
            return csrq;
        }

        public String getSfzlx() {
            return sfzlx;
        }

        public String getZp() {
            return zp;
        }

        public String getSalt() {
            return salt;
        }

        public String getXb() {
            return xb;
        }

        public String getDlzt() {
            return dlzt;
        }

        public String getDlcs() {
            return dlcs;
        }

        public String getScdlsj() {
            return scdlsj;
        }

        public String getCjsj() {
            return cjsj;
        }

        public String getGxsj() {
            return gxsj;
        }

        public String getGxr() {
            return gxr;
        }

        public String getZt() {
            return zt;
        }
    }
}
