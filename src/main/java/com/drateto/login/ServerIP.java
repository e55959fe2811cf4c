package com.drateto.login;

/**
 * A TB_SERVERIP_LIST row as the login reads it.
 */
public class ServerIP extends com.drateto.finance.sqlite.record.ServerIP {
}
