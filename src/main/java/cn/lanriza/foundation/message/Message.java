/*
 * Fixed catalogue of result codes, each pairing a six-digit code with a display message, with
 * lookup by code and a JSON rendering.
 */
package cn.lanriza.foundation.message;

/**
 * 返回码枚举
 */
public enum Message {
    /// 一般信息返回码
    SUCCESS("000000", "成功"),
    SEND_SUCCESS("000001", "请求发送成功"),
    /// http通讯信息
    SEND_FAIL("800201", "请求发送失败"),
    UNSUPPORT_EDENCODING_EXCEPTION("800202", "UnsupportedEncodingException"),
    CLIENT_PROTOCOL_EXCEPTION("800203", "ClientProtocolException"),
    MALFORMED_URL_EXCEPTION("800204", "MalformedURLException"),
    CONNECTION_FAIL("800205", "UnsupportedEncodingException"),
    REQUEST_FAIL("800206", "请求失败"),
    VERIFICATION_CODE_SEND_FAIL("800207", "验证码发送失败"),
    /// 文件操作信息
    FILE_NOT_FOUND("800401", "文件未找到"),
    FILE_NOT_EXIST("800402", "文件不存在"),
    IO_EXCEPTION("800403", "IO读写异常"),
    /// 密钥密文信息
    KEY_LENGTH_WRONG("800501", "密钥长度错误"),
    CIPHER_LENGTH_WRONG("800502", "密文长度错误"),
    /// 本地密码使用信息
    GROUP_KEY_WRONG("800701", "组密钥不存在或组密钥存在错误"),
    ENCRYPTION_FAILED("800702", "加密失败"),
    DECRYPTION_FAILED("800703", "解密失败"),
    CIPHER_ERROR("800704", "密文错误"),
    GENERATE_KEY_FAILURE("800705", "生成密钥失败"),
    /// 业务操作信息
    ID_OR_PHONENUMBER_IS_NULL("800801", "ID或者手机号为空"),
    VERIFICATION_CODE_TIMEOUT("800802", "验证码超时或已失效"),
    VERIFICATION_CODE_VALIDATION_FAILED("800803", "验证码校验失败"),
    LACK_PARAMETER("800804", "缺少请求参数"),
    APPLY_CERT_FAIL("800805", "申请证书失败"),
    DATA_UPDATE_EXCEPTION("800806", "数据更新异常"),
    // unknown error
    UNKNOWN_ERROR("999999", "未知错误")
    ;

    /**
     * Codes are distinct across all constants, so the first match found by getInstanceByCode is
     * the only one.
     */
    private String code;
    private String message;

    Message(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Linear scan over all constants. A code that matches none, including null, falls through to
     * UNKNOWN_ERROR, so callers never get null back. For example "800403" returns IO_EXCEPTION and
     * "123456" returns UNKNOWN_ERROR.
     */
    public static Message getInstanceByCode(String code) {
        for (Message message : Message.values()) {
            if (message.getCode().equals(code)) {
                return message;
            }
        }
        return UNKNOWN_ERROR;
    }

    /**
     * Builds the JSON by hand with code and message appended verbatim, so SUCCESS renders as
     * {"code":"000000","message":"成功"}.
     */
    public String toJsonString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{")
                .append("\"code\":\"").append(code).append("\",")
                .append("\"message\":\"").append(message).append("\"")
                .append("}");
        return stringBuilder.toString();
    }
}
