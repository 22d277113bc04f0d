/*
 * Decodes JSON strings into bean objects through one shared Jackson ObjectMapper, which is reached
 * through getInstance; the single factory is created on the first call.
 */
package com.ixtalix.activity.bean;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * 说明：工厂 - 将JSON解析为对象
 */

public class BeanFactory {

    private ObjectMapper mapper;
    private static BeanFactory instance;
    private BeanFactory() {
        if (mapper == null) {
            mapper = new ObjectMapper();
        }
    }
    public static BeanFactory getInstance() {
        if (instance == null) {
            instance = new BeanFactory();
        }
        return instance;
    }
    /**
     * Returns null instead of throwing when readValue fails, e.g. on malformed JSON or, under
     * default mapper settings, a key with no matching property; callers must check for null and
     * cast the Object result.
     */
    public Object getBean(String jsonString, Class bean) {
        Object tmp = null;
        try {
            tmp = mapper.readValue(jsonString, bean);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tmp;
    }
}
