package com.talredex.Mirivex.Custom_Login;

import com.talredex.Mirivex.Directory.Activity.DirectoryLogin;

/**
 * The custom login module (84): the directory sign-in, leading to the directory of the module.
 */
public class CustomDirectoryLogin extends DirectoryLogin {
}
