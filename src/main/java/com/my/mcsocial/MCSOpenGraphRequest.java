package com.my.mcsocial;

import java.util.HashMap;
import java.util.Map;

/**
 * Действие Open Graph для публикации в хронике Facebook: "namespace:action" с параметрами
 * объекта. После публикации requestId содержит идентификатор созданного действия.
 */
public class MCSOpenGraphRequest {
    public String namespace;
    public String action;
    public final Map<String, String> params = new HashMap<String, String>();
    public String requestId;
}
