/*
 * Stand-in for the recharge backend's key material: the RSA private key of the backend stand-in
 * for the recharge protocol. The app (crypto.RsaCipher) encrypts each request's AES key "sc" with
 * the matching public key; the backend stand-in decrypts "sc" with this key.
 */
package stubs.backend;

/**
 * The recharge server's 2048 bit RSA private key, Base64 of its PKCS#8 encoding. Its public half
 * is embedded in com.lorvonia.cardforsik.crypto.RsaCipher; decrypt "sc" with
 * RSA/ECB/PKCS1Padding.
 */
public final class RechargeKeys {

    public static final String PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCtlhPj7xDVQY9N"
            + "tungx1If52NVUP9BPXjvI9QpKFoeQKNATplmqksOrpp7yO6Bm86h+dRzcRPs6QBs"
            + "eN5UxeR44INhENETKvx2pPG1XtWqqW1rWF0JBKnyxB2hAB3PP8Q7ra8Eq/Dt5VSv"
            + "aOQgL4JYKKzu+uoNxkT3Tdzjbm3oLZZRA7sBapz8Afn9kCw5nHmFOYGkqZ+pSZzE"
            + "aJ8BR4DfX2Eg2YACLsXGWUoA7R/5FEs2KcoBJLdiunZlrHm/+6YAunnvzjPtQbb2"
            + "zE/PT/fSmz1p7EM2ZRWBqtzfvXp4j2dtakh/zPNzA5Kc+4LA/4hKimDTm21D3Cwo"
            + "QzGNoeLjAgMBAAECggEAAOiTLBM5PFR+goKdkL6aUG5ul6i33UiMFHxUhO6gIh5m"
            + "fFSs+tuTTv1c857mmKkPGMvs77m8x/WkOe0cBMeQXY2XQm/LGFWWQqy0UyWu6pi+"
            + "aNxqiDyNAydBnHEattX3mfRbwSOBPE2B9vUOlJiLDxkPZqTLiszp2X1/1XTjgF6S"
            + "fVptYynxzMcXy+Pzz1Vq87jdhRI8yGBURRqP6SrQyrw/j3vvznuePP5S3TpkCL4m"
            + "0WYWMWly/oUVKVNjz2H/TKieoxcL4K8h4yZf2RWguQEorbNZ3r06qYDe0BnVVEZ0"
            + "vfyREcmjxnpquW9VB4+ZAymtDNY/t4iUUzFxaKhdyQKBgQDr8GaliRX7OUseMdmi"
            + "ZkqW6GEYXRI0KJGSzhhh52axh44bxOeyb+HsXZ+EXUeobcCkG0OYsK1U7+FCRthJ"
            + "E2KhvYTv1Tds/l+eDGBHg5C2ZPZOs8qrPU8sKI47WCVl9bU5IfHDm4s1xr7m2WwX"
            + "8GcPX+b1/Ra2IlAlDHmwW1/SdQKBgQC8WHc2nWaSS2CZYesBxnY+T1xV6/iOH5vx"
            + "AmFk3CKFCumuDHWw5ZM2/lLhlsSeQUyEXKZPivL5+1/JFjUdcElkzJlUlTpAyk3k"
            + "dcuRSGgTbbuPSGUWCi1+0Z/A5eYgXy//sL6iezzXtRTAxcHSo1iarmqJDkWbraQE"
            + "SvsPrNQE9wKBgHB0vCgoZ/6/NyukLQx33xOAnU7khZmwwHoNm5eGmO8DIlvgBWOK"
            + "ak+j7DVF1LLV5R0TFawAgg1a7K4PYGWsRLW8xFEf+nQL5n1JftZ3QhF9m9y1W2M1"
            + "LLhqeCiXAfRQIdmicT5/s+Gk4jbb6OacIjM0zbvvrtSPFE4kXRgO5WRFAoGAMtpz"
            + "/bQMAM4HXAKbMFSEkphc5voal00jjrRE1bW2QFPM+mh00nl6ASwz9qL9nXkmDsrx"
            + "QKLUrfhYSXQMjVFHD8dKUxMjsmCtHVVMzIJPT4eeT7aNTKEc3ZP93Vh1hSIOVKxF"
            + "HJvHtro2y0HZ7mSaRNF5BF5tHvaIRXx1Qys358sCgYEAhpQYsq5zeJgaswIx76N3"
            + "+LRPwgG5EZCZQk0+oBqrxtmP8Ff+4yEuyc913y1yA/KIfDXHHwDZIWmMyrFBAdFC"
            + "XYZy/Uiz17rjeHi2/yYKnOEBW0i0wu1o1jlEp0d2Gb6UTC/275hjvIN2ew4PTu1Z"
            + "r+CogguGygzeb/l3X68yam4=";

    private RechargeKeys() {
    }
}
