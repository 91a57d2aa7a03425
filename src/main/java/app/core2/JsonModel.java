/*
 * Subclasses print as the Gson JSON of their fields when toString is called.
 */
package app.core2;

/**
 * 基于Gson的JSON（数据）对象，toString 输出其json字符串
 */

public abstract class JsonModel {

    /**
     * @return Gson序列化后的json字符串
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
