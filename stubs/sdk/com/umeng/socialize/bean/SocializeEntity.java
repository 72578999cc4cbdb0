// Stand-in for the Umeng social SDK's SocializeEntity: the share service's entity, not available here; callers only name the type.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
