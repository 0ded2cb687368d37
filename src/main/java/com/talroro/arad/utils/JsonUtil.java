/*
 * One shared Jackson mapper parses text into a JsonNode tree and binds trees to a class, a generic
 * type or a list of a class. Unknown fields are ignored, so extra fields in a reply don't break
 * binding. Each method declares IOException for malformed input or input that does not match the
 * target type.
 */
package com.talroro.arad.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

/**
 * JSON to tree and tree to beans; fields a bean does not have are skipped.
 */
public class JsonUtil {
    /**
     * Configured when the class is initialized, before any call, and then reused by every method;
     * a configured ObjectMapper can be shared across threads.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static JsonNode json2node(String json) throws IOException {
        return MAPPER.readTree(json);
    }

    public static <T> T node2pojo(JsonNode node, Class<T> type) throws IOException {
        return MAPPER.treeToValue(node, type);
    }

    public static <T> T node2pojo(JsonNode node, TypeReference<T> type) throws IOException {
        // treeAsTokens streams the tree back as tokens so a TypeReference can keep generic details
        // such as List<Item>.
        return MAPPER.readValue(MAPPER.treeAsTokens(node), type);
    }

    public static <T> List<T> node2pojoList(JsonNode node, Class<T> type) throws IOException {
        // Builds the List<type> type at run time, since a Class<T> alone cannot describe a
        // parameterized list.
        return MAPPER.readValue(MAPPER.treeAsTokens(node),
                MAPPER.getTypeFactory().constructCollectionType(List.class, type));
    }
}
