/*
 * Stand-in for the payment server's private key: the half of the RSA pair whose public half
 * RSAEncry holds, for the servers' stand-in that decrypts refunds (PKCS#8, Base64;
 * RSA/ECB/PKCS1Padding, 256-byte blocks).
 */
package com.tallanor.stubs.server;

public class RefundKeys {

    public static final String PRIVATE_KEY = "MIIEvwIBADANBgkqhkiG9w0BAQEFAASCBKkwggSlAgEAAoIBAQDMf+awUNbdR4dLVWiY2LuZqBsIi5TejndRWoyY" +
            "wmtBZCAuBgdQxK66Uv+6LcLcf5YtMpFQkWncGS4fWQCdOKiULyON5bmZpD6PHXwfOi6MKWcXJ35c+Bq0tFvOQUcI" +
            "nAMXz/OoTCs3Qt71LHkapYHnaZSv35VwWlHzr44oJwx12SEnz5Mb+oEe9lCE6lDoVG2r/umhhLVBZWLysaDcPiN8" +
            "3Cd167M2A6em7tX5YACE/CdYk2Kw+HBPiwiJSZ1DWNkCC9JpovPbuVIv/4OnKyOInEqEuhbi/mcHzTVzRt9eZp49" +
            "z4cIkycDYRcxGtcLmDCXia4HU5snVNPtytBMUlaHAgMBAAECggEADLJgO1A5lvGK9+VsohjKxQaH7ybjblIAHH/3" +
            "vMBNcnjp+pGLQLuFcbIXiJKwx4nwZAwAs7TjkrPJhk67WAedh93JYlUCCgUFkVMuUq4FF9S2PtzH3rPUzKVqEctB" +
            "wsoU8xSJN0jLYhn3x9ckCcB+6URH5AeIuroQ3oVm2R1bi7F8DW3jhnYeWS6VKWdqJfwW25Dm1bU2YRNf5bKZkiMe" +
            "9d4QdIcCJKSkUTVXWRiV4FEHkQfYg7Dko//LlqZfhMh7NO/QBaYW2ZsvCNUullC6kMZ72Mb/BUgB79EvbqJHrjjR" +
            "HVsqX9LlPwScQMdMcBNH/C4X5WrOMZCT4a97TbtjAQKBgQDsFhZHYFas7TxqMm2BxUYgfb//TWKg5cS2MGGI/WZw" +
            "+mRvvTGtmNV3UY+T+/w5u/Ln7GlP3e/dxROUbmfu6IMFdUPELL9TTBNSOT3xWqHkj83gMwT8qAKxhCVk90Jyi+/i" +
            "kPFY+aSf6fksslbVvR/zvACeaWM4boAk1qyrqEGpBwKBgQDdv7/nnRX32RVrQwmDvW8C5mmL2vTWntYHOdHOdy2y" +
            "EeliXzuVhZnWoGNP7eq69qe8vq659Hp9eKJjJycAoy/rvuxcKQBI8KkrDzdiY7tVZpbiqJpAJojACDWLqsfxuray" +
            "OigfJfEKOA3uTvqJ3vCG4REkCDiCqM1LetCR6QoGgQKBgQC9IFCGq3mkHIS6el1ZiUTNgI+PoVmylX7JiOaJzJ4F" +
            "QcG19fVXIUlYxcDkhwge5B8KhkwzTBL9MQSncu7V5/QWKkO4YzR+MUKFKxAhSj7JEB6YTabgFGPb+4XNZXsYslvg" +
            "v8ZoRc0IwnH3yYJgxZpUMja4sKpoqbUETemTtj2rfwKBgQCc9QCsvG+0Qx/6EDVH3moZL2Y96/mpgDwWWUK8VXcu" +
            "t6buTmIqb6p4VIZ3KPwg4j3QR1f9n6Kj9SNb83aT6O4ee8FpakwdVNso81hMeDM9O6RJQvYLujrJUgY0mel0nKh8" +
            "dtW3Vm/Kv+p8Z8LGm9q8Xcp4Kql1Mm49ouzGmqDSAQKBgQDpa+YMBF/2kVMedL5qa9uAh1wJZXmBJtz3Ozfyel09" +
            "4XWIc5eWtAS0OSgbAxH4fscK2eNZU0xP913jibZzWzZwp7/eUFcdD1vT6QEFaB4zRAywtJEMroYSvL5/puVsxzmy" +
            "o5WEzjPRhdU22lIbOoD343EnXUr9d60NdC9C7Fuctg==";
}
