package com.github.kr328.clash.service.net

/** Where a protocol inference came from. */
enum class InferenceSource {
    EXPLICIT_SELECTED_PROXY,
    SELECTED_PROXY_TYPE,
    GROUP_CURRENT_PROXY,
    GROUP_CANDIDATE_UNANIMOUS,
    STRUCTURED_CONFIG_UNANIMOUS,
    TERMINAL_GROUP,
    AUTO_GROUP,
    HY2_AUTO_GROUP_COMPAT,
    NAME_HEURISTIC_FALLBACK,
    UNKNOWN,
}
